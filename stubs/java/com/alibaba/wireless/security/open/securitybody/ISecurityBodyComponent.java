/*
 * Stand-in for the security SDK's (not served) security-body component: it answers the token of
 * a scene.
 */
package com.alibaba.wireless.security.open.securitybody;

import com.alibaba.wireless.security.open.SecException;

public interface ISecurityBodyComponent {
    String getSecurityBodyDataEx(String time, String appKey, String scene, java.util.HashMap<String, String> extra,
            int env, int flags) throws SecException;
}
