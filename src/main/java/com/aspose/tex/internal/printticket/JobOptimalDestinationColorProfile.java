package com.aspose.tex.internal.printticket;

public final class JobOptimalDestinationColorProfile extends Property implements JobAttribute {
	/// <summary>Describes different style of color profile type.</summary>
	public static final class ColorProfileType {
		/**
		 * Each constant owns a single StringValue, which getValue hands to every property built
		 * from that constant.
		 */
		private StringValue value;

		/// <summary>An RGB color profile.</summary>
		public static final ColorProfileType rgb = new ColorProfileType("RGB");

		/// <summary>An International Color Consortium (ICC) profile for a device or device data type to be
		/// applied to RGB objects.</summary>
		public static final ColorProfileType icc = new ColorProfileType("ICC");

		/// <summary>A CMYK color profile.</summary>
		public static final ColorProfileType cmyk = new ColorProfileType("CMYK");

		private ColorProfileType(String namePropertyValue) {
			this.value = new StringValue(namePropertyValue);
		}

		/** @hide */
		StringValue getValue() {
			return value;
		}
	}

    /// <summary>Initializes a new instance of the <see cref="JobOptimalDestinationColorProfile"/>
    /// class.</summary> <param name="colorProfile">The color profile type.</param>
    /// <param name="profileData">The optional data to be used.</param> <param name="path">The
    /// path to the profile.</param>
    public JobOptimalDestinationColorProfile(ColorProfileType colorProfile, String profileData, String path) {
        // ProfileData and Path are nested inside the Profile property rather than placed beside
        // it. A null colorProfile throws NullPointerException at getValue.
        super("psk:JobOptimalDestinationColorProfile",
            new Property("psk:Profile", colorProfile.getValue()
                , new Property("psk:ProfileData", new StringValue(profileData))
                ,new Property("psk:Path", new StringValue(path))
            ));
    }
}
