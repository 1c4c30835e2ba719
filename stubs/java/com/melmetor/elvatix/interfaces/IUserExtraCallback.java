package com.melmetor.elvatix.interfaces;

/**
 * Stand-in for the merge SDK host's callback type of that name; the plug-in only keeps it and
 * calls none of its methods.
 */
public interface IUserExtraCallback {
}
