/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.zalremex.chejia.bean;

public class ReccommendApp {
}
