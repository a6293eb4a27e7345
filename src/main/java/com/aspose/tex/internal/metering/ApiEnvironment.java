/*
 * Wraps a DeploymentStage in one of four shared static instances and maps that stage to the
 * purchase API's base address. The static fields are not final and the stage has a setter, so a
 * change made through one reference is seen by every holder of that instance.
 */
package com.aspose.tex.internal.metering;

class ApiEnvironment {

	public static ApiEnvironment DEVELOPMENT = new ApiEnvironment(DeploymentStage.Development);
	public static ApiEnvironment QA = new ApiEnvironment(DeploymentStage.QA);
	public static ApiEnvironment STAGE = new ApiEnvironment(DeploymentStage.Stage);
	public static ApiEnvironment PRODUCTION = new ApiEnvironment(DeploymentStage.Production);
	
	private DeploymentStage deployment;
	private ApiEnvironment(DeploymentStage deployment) {
		this.deployment = deployment;
	}

	public DeploymentStage getDeployment() {
		return deployment;
	}

	public void setDeployment(DeploymentStage deployment) {
		this.deployment = deployment;
	}

	/**
	 * Development uses the local address, and QA and Stage return the same address. None of the
	 * four constants reaches the default branch.
	 */
	public String getBaseUrl() {
		switch (deployment) {
			case Development:
				return localUrl();
			case QA:
				return  "https://purchase-api-qa.billing.example/v1.2";
			case Stage:
				return "https://purchase-api-qa.billing.example/v1.2";
			case Production:
				return "https://purchase-api.billing.example/v1.2";
			default:
				throw new UnsupportedOperationException("Unsupported environment.");
		}
	}
	
	
	private static String localUrl() {			
		return "http://purchase-api-local.billing.example/v1.2";
	}
}
