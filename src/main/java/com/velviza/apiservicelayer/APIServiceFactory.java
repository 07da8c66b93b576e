package com.velviza.apiservicelayer;

/**
 * Gives the service that talks to an object's endpoints.
 */
public interface APIServiceFactory {

	APIService getAPIService(long objID, boolean isMyWorkQueue);
}
