package com.solsatra.gllib.config;

/**
 * A limit parsed from config: at most "max" impressions within "interval".
 */
 public class FrequencyLimit {
 /**
  * Public and unchecked; nothing here keeps max or interval positive.
  */
 public int interval, max;
}
