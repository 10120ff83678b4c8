package com.ixtano.tsdk.common.model;

/**
 * The server's repay settings.
 */
public class ORepayModel {
}
