/* Stand-in for the Umeng social SDK (no registry serves it): does no network work. */
package com.umeng.socialize.bean;

/** What a share listener is handed with its result; nothing is kept in it. */
public class SocializeEntity {
}
