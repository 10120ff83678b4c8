package com.ixtano.tsdk.common.model;

/**
 * The server's answer to the new-device query.
 */
public class OQueryDeviceModel {
}
