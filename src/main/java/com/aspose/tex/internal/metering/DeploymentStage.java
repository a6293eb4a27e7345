/*
 * The four deployment stages. copyValues returns a new array each call, and fromName throws
 * IllegalArgumentException for an unknown name.
 */
package com.aspose.tex.internal.metering;

enum DeploymentStage {
	Development,
	QA,
	Stage,
	Production;

	public static DeploymentStage[] copyValues() {
		return values().clone();
	}

	public static DeploymentStage fromName(String name) {
		return Enum.valueOf(DeploymentStage.class, name);
	}
}
