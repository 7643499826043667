/*
 * Stand-in for the Huawei mobile services SDK (token request result).
 */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
