package com.selbenex.autotrack;

public final class R {
  private R() {
  }
}
