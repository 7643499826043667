package com.branoro.map.sdk.rest.result;

/**
 * The data of sysconfig/getEmailConfig; the mail screens read it as JSON text.
 */
public class MailConfig {
}
