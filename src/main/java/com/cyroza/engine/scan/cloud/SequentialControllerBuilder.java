/*
 * Chaining builder for a SequentialScanController. The context, sequence policy and two child
 * controllers are stored as given and copied into a new controller on each build. Nothing is
 * validated, so unset values reach the controller as null.
 */
package com.cyroza.engine.scan.cloud;

import android.content.Context;

import com.cyroza.engine.scan.config.SequencePolicy;

public final class SequentialControllerBuilder {
  private final Context context;
  private SequencePolicy policy;
  private ScanController primary;
  private ScanController secondary;

  public SequentialControllerBuilder(Context context) {
    this.context = context;
  }

  public SequentialControllerBuilder withPolicy(SequencePolicy policy) {
    this.policy = policy;
    return this;
  }

  public SequentialControllerBuilder withPrimary(ScanController primary) {
    this.primary = primary;
    return this;
  }

  public SequentialControllerBuilder withSecondary(ScanController secondary) {
    this.secondary = secondary;
    return this;
  }

  /**
   * Controllers built from one builder share the same child controller instances.
   */
  public SequentialScanController build() {
    SequentialScanController controller = new SequentialScanController();
    controller.context = context;
    controller.policy = policy;
    controller.primary = primary;
    controller.secondary = secondary;
    return controller;
  }
}
