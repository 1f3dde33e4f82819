/*
 * PermissionUtil calls these when permissions are granted or refused.
 */
package com.evvivia.hzh.utils;

public interface PermissionInterface {
    PermissionInterface success();

    PermissionInterface failed();
}
