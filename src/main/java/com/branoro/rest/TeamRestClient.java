package com.branoro.rest;

/**
 * Retrofit client of the team service (TeamBean builds it); its callers use no call of it yet.
 */
public interface TeamRestClient {
}
