package com.melmetor.elvatix.bean;

/**
 * Stand-in for the merge SDK host's role data given to openService; the plug-in reads none of it.
 */
public class RoleData {
}
