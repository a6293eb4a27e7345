package com.aspose.tex.internal.printticket;

/**
 * Specifies the type of media for this page.
*/
public final class PageMediaType extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute
{
	/**
	 Initializes a new instance of this class with specified options.
	 
	 @param options Options.
	*/
	public PageMediaType(MediaTypeItem... options)
	{
		// Every MediaTypeItem passed becomes an option of the base Feature under the fixed keyword
		// "psk:PageMediaType". The varargs signature also allows an empty call.
		super("psk:PageMediaType", options);
		// PickOne on index 0 makes the offered media types alternatives to one another.
		setSelectionType(0, SelectionType.pickOne);
	}
	
	/**
	 * An option of the media-type feature that groups scored properties: coatings, material,
	 * pre-printing, punching, recycling and weight. The static instances below are shared by every
	 * caller, so copy2() gives a separate instance to extend.
	 */
	public static final class MediaType extends LockableOption implements MediaTypeItem
	{
		/**
		 * The property keys a MediaType can carry. They match the keys of the option classes below
		 * and the "psk:Weight" key used by withWeight. One array is shared by all instances and
		 * returned as is from attributeNames().
		 */
		private static String[] attributeNames = new String[] {"psk:BackCoating", "psk:FrontCoating", "psk:Material", "psk:PrePrinted", "psk:PrePunched", "psk:Recycled", "psk:Weight"};

		/**
		 * autoSelect carries no properties. none carries every property except Material. Only
		 * screen, screenPaged and stationary also carry a Weight, which is 0 and set through
		 * withWeight before markConstant().
		 */
		public static MediaType autoSelect = (MediaType)new MediaType("psk:AutoSelect").markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType archival = (MediaType)new MediaType("psk:Archival", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: DryFilm, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType backPrintFilm = (MediaType)new MediaType("psk:BackPrintFilm", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.dryFilm, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType bond = (MediaType)new MediaType("psk:Bond", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType cardStock = (MediaType)new MediaType("psk:CardStock", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType continous = (MediaType)new MediaType("psk:Continous", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType envelopePlain = (MediaType)new MediaType("psk:EnvelopePlain", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType envelopeWindow = (MediaType)new MediaType("psk:EnvelopeWindow", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Polyester, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType fabric = (MediaType)new MediaType("psk:Fabric", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.polyester, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType highResolution = (MediaType)new MediaType("psk:HighResolution", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType label = (MediaType)new MediaType("psk:Label", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType multiLayerForm = (MediaType)new MediaType("psk:MultiLayerForm", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType multiPartForm = (MediaType)new MediaType("psk:MultiPartForm", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType photographic = (MediaType)new MediaType("psk:Photographic", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: DryFilm, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType photographicFilm = (MediaType)new MediaType("psk:PhotographicFilm", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.dryFilm, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: Glossy, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType photographicGlossy = (MediaType)new MediaType("psk:PhotographicGlossy", BackCoatingOption.none, FrontCoatingOption.glossy, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: HighGloss, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType photographicHighGloss = (MediaType)new MediaType("psk:PhotographicHighGloss", BackCoatingOption.none, FrontCoatingOption.highGloss, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: Matte, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType matte = (MediaType)new MediaType("psk:PhotographicMatte", BackCoatingOption.none, FrontCoatingOption.matte, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: Satin, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType photographicSatin = (MediaType)new MediaType("psk:PhotographicSatin", BackCoatingOption.none, FrontCoatingOption.satin, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: SemiGloss, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType photographicSemiGloss = (MediaType)new MediaType("psk:PhotographicSemiGloss", BackCoatingOption.none, FrontCoatingOption.semiGloss, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType plain = (MediaType)new MediaType("psk:Plain", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Display, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType screen = (MediaType)new MediaType("psk:Screen", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.display, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).withWeight(0).markConstant();

		/**
		 Offers Material: Display, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType screenPaged = (MediaType)new MediaType("psk:ScreenPaged", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.display, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).withWeight(0).markConstant();

		/**
		 Offers Material: Display, BackCoating: None, FrontCoating: None, PrePrinted: Letterhead, PrePunched: None, Recycled: None

		*/
		public static MediaType stationary = (MediaType)new MediaType("psk:Stationary", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.display, PrePrintedOption.letterhead, PrePunchedOption.none, RecycledOption.none).withWeight(0).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType tabStockFull = (MediaType)new MediaType("psk:TabStockFull", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType tabStockPreCut = (MediaType)new MediaType("psk:TabStockPreCut", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Transparency, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType transparency = (MediaType)new MediaType("psk:Transparency", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.transparency, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers Material: Paper, BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType tShirtTransfer = (MediaType)new MediaType("psk:TShirtTransfer", BackCoatingOption.none, FrontCoatingOption.none, MaterialOption.paper, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 Offers BackCoating: None, FrontCoating: None, PrePrinted: None, PrePunched: None, Recycled: None

		*/
		public static MediaType none = (MediaType)new MediaType("psk:None", BackCoatingOption.none, FrontCoatingOption.none, PrePrintedOption.none, PrePunchedOption.none, RecycledOption.none).markConstant();

		/**
		 
		 @param name The name for the new instance
		 @param options A group of PageMediaType.MediaType options.
		*/
		public MediaType(String name, MediaTypeOption... options)
		{
			// Passes the name and options unchanged to LockableOption. The options may be empty,
			// as autoSelect shows.
			super(name, options);
		}
		
		/**
		 * Copy constructor behind copy2() and clone(). How deep the copy goes is decided by
		 * LockableOption.
		 */
		public MediaType(MediaType other)
		{
			super(other);
		}
		
		/** 
		 Offers the specified options.
		 
		 @param options Options.
		 @return The resulting (this) instance.
		*/
		public MediaType addOptions(MediaTypeOption... options)
		{
			// Adds to this very instance, not to a copy, and returns it for chaining. When
			// starting from a shared constant, take copy2() first.
			super.addItems(options);
			return this;
		}
		
		/** 
		 Offers the specified weight.
		 
		 @param weight The media weight.
		 @return The resulting (this) instance.
		*/
		public MediaType withWeight(int weight)
		{
			// Nothing here looks for an existing weight, so a second call passes another
			// "psk:Weight" property to addItems. The value is not range-checked.
			addItems(new ChoiceOption[] {new ScoredProperty("psk:Weight", new IntegerValue(weight)) });
			return this;
		}
		
		/**
		 * Returns a new MediaType from the copy constructor, already typed, so callers need no
		 * cast as with clone().
		 */
		public MediaType copy2()
		{
			return new MediaType(this);
		}
		
		/**
		 * Tells the base class which property keys belong to a MediaType. It must stay in step
		 * with the option classes below and withWeight.
		 */
		@Override
		String[] attributeNames()
		{
			return attributeNames;
		}
		
		/**
		 Creates a copy of this object.
		 
		 @return A copy of this instance.
		*/
		 @Override public Object clone() throws CloneNotSupportedException
		{
			  // Delegates to copy2() instead of super.clone(), so CloneNotSupportedException is
			  // never thrown from here.
			  return this.copy2();
		}
	
	}
	/**
	 * Marker for what the PageMediaType constructor accepts as an option; MediaType implements it.
	 */
	public interface MediaTypeItem extends ErrorOption
	{
	}

	
	/**
	 * Marker for the properties MediaType's constructor and addOptions accept. Each option class
	 * below implements it.
	 */
	public interface MediaTypeOption extends ChoiceOption
	{
	}



	/**
	 * Values for "psk:BackCoating". The private constructor means these six statics are the only
	 * instances. They are plain scored properties and are not marked constant.
	 */
	public static final class BackCoatingOption extends ScoredProperty implements MediaTypeOption
	{

		public static BackCoatingOption glossy = new BackCoatingOption("Glossy");
		public static BackCoatingOption highGloss = new BackCoatingOption("HighGloss");
		public static BackCoatingOption matte = new BackCoatingOption("Matte");
		public static BackCoatingOption none = new BackCoatingOption("None");
		public static BackCoatingOption satin = new BackCoatingOption("Satin");
		public static BackCoatingOption semiGloss = new BackCoatingOption("SemiGloss");
		private BackCoatingOption(String propertyName)
		{
			super("psk:BackCoating", new StringValue(propertyName));
		}
	
	}



	/**
	 * The same six values as BackCoatingOption, under the key "psk:FrontCoating". Only the private
	 * constructor creates instances.
	 */
	public static final class FrontCoatingOption extends ScoredProperty implements MediaTypeOption
	{

		public static FrontCoatingOption glossy = new FrontCoatingOption("Glossy");
		public static FrontCoatingOption highGloss = new FrontCoatingOption("HighGloss");
		public static FrontCoatingOption matte = new FrontCoatingOption("Matte");
		public static FrontCoatingOption none = new FrontCoatingOption("None");
		public static FrontCoatingOption satin = new FrontCoatingOption("Satin");
		public static FrontCoatingOption semiGloss = new FrontCoatingOption("SemiGloss");
		private FrontCoatingOption(String propertyName)
		{
			super("psk:FrontCoating", new StringValue(propertyName));
		}
	
	}



	/**
	 * Values for "psk:Material". aluminum and wetFilm exist, but no MediaType constant uses them.
	 */
	public static final class MaterialOption extends ScoredProperty implements MediaTypeOption
	{

		public static MaterialOption aluminum = new MaterialOption("Aluminum");
		public static MaterialOption display = new MaterialOption("Display");
		public static MaterialOption dryFilm = new MaterialOption("DryFilm");
		public static MaterialOption paper = new MaterialOption("Paper");
		public static MaterialOption polyester = new MaterialOption("Polyester");
		public static MaterialOption transparency = new MaterialOption("Transparency");
		public static MaterialOption wetFilm = new MaterialOption("WetFilm");
		private MaterialOption(String propertyValue)
		{
			super("psk:Material", new StringValue(propertyValue));
		}
	
	}



	/**
	 * Values for "psk:PrePrinted". Among the constants only stationary uses letterhead, and none
	 * uses prePrinted.
	 */
	public static final class PrePrintedOption extends ScoredProperty implements MediaTypeOption
	{

		public static PrePrintedOption none = new PrePrintedOption("None");
		public static PrePrintedOption prePrinted = new PrePrintedOption("PrePrinted");
		public static PrePrintedOption letterhead = new PrePrintedOption("Letterhead");
		private PrePrintedOption(String propertyValue)
		{
			super("psk:PrePrinted", new StringValue(propertyValue));
		}
	
	}



	/**
	 * Values for "psk:PrePunched". Every constant that sets it uses none; prePunched is left for
	 * custom instances.
	 */
	public static final class PrePunchedOption extends ScoredProperty implements MediaTypeOption
	{

		public static PrePunchedOption none = new PrePunchedOption("None");
		public static PrePunchedOption prePunched = new PrePunchedOption("PrePunched");
		private PrePunchedOption(String propertyValue)
		{
			super("psk:PrePunched", new StringValue(propertyValue));
		}
	
	}



	/**
	 * Values for "psk:Recycled". Every constant that sets it uses none; standard is left for
	 * custom instances.
	 */
	public static final class RecycledOption extends ScoredProperty implements MediaTypeOption
	{

		public static RecycledOption none = new RecycledOption("None");
		public static RecycledOption standard = new RecycledOption("Standard");
		private RecycledOption(String propertyValue)
		{
			super("psk:Recycled", new StringValue(propertyValue));
		}
	
	}

}
