package com.cyroza.engine.scan.cloud;

import android.content.Context;

import com.cyroza.engine.scan.config.SequencePolicy;

public final class ParallelControllerBuilder {
  private final Context context;
  private SequencePolicy policy;
  private ScanController primary;
  private ScanController secondary;

  public ParallelControllerBuilder(Context context) {
    this.context = context;
  }

  public ParallelControllerBuilder withPolicy(SequencePolicy policy) {
    this.policy = policy;
    return this;
  }

  public ParallelControllerBuilder withPrimary(ScanController primary) {
    this.primary = primary;
    return this;
  }

  public ParallelControllerBuilder withSecondary(ScanController secondary) {
    this.secondary = secondary;
    return this;
  }

  public SequentialScanController build() {
    SequentialScanController controller = new SequentialScanController((byte) 0);
    controller.context = context;
    controller.policy = policy;
    controller.primary = primary;
    controller.secondary = secondary;
    return controller;
  }
}
