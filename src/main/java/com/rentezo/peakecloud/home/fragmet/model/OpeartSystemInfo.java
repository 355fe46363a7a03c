/*
 * Empty model class with no fields or methods.
 */
package com.rentezo.peakecloud.home.fragmet.model;

public class OpeartSystemInfo {
}
