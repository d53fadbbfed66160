package com.dranotix.discoveryapi;

public final class R {
  private R() {}
}
