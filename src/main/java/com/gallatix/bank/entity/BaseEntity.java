/*
 * Empty Serializable root that pins serialVersionUID to 1 for subclasses.
 */
package com.gallatix.bank.entity;

import java.io.Serializable;

/**
 * 实体基类（可序列化，可放入 Intent）
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
