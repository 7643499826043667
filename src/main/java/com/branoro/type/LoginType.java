package com.branoro.type;

/**
 * Which server a login goes through: the IM server (its AuthEvent ends the login) or the MAM
 * server alone (its LoginEvent ends it).
 */
public enum LoginType {
    IM, MAM
}
