/*
 * Single-method callback that hands an Intent to its implementer.
 */
package com.selbenex.pilotkit.model.ui;

import android.content.Intent;

public interface ResultListener {
  void onResult(Intent intent);
}
