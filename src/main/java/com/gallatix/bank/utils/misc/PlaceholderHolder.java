package com.gallatix.bank.utils.misc;

/**
 * 占个坑
 */
public class PlaceholderHolder {
}
