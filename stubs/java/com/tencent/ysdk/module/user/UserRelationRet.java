package com.tencent.ysdk.module.user;

/**
 * Stand-in for YSDK's relation result; the adapter reads nothing from it.
 */
public class UserRelationRet {
}
