package com.lantalor.entities;

/**
 * Element type of a JsonUtils list parser; nothing reads its fields.
 */
public class Dept {
}
