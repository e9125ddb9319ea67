/*
 * Collects a context, a merge policy, two child controllers and a retry policy, then build copies
 * them into a new MergeScanController. Each setter returns the builder so calls can chain, and
 * nothing is checked, so any value left unset stays null in the built controller.
 */
package com.cyroza.engine.scan.cloud;

import android.content.Context;

import com.cyroza.engine.scan.config.MergePolicy;

public final class MergeControllerBuilder {
  private final Context context;
  private MergePolicy policy;
  private ScanController primary;
  private ScanController secondary;
  private RetryPolicy retryPolicy;

  public MergeControllerBuilder(Context context) {
    this.context = context;
  }

  public MergeControllerBuilder withPolicy(MergePolicy policy) {
    this.policy = policy;
    return this;
  }

  public MergeControllerBuilder withPrimary(ScanController primary) {
    this.primary = primary;
    return this;
  }

  public MergeControllerBuilder withSecondary(ScanController secondary) {
    this.secondary = secondary;
    return this;
  }

  public MergeControllerBuilder withRetryPolicy(RetryPolicy retryPolicy) {
    this.retryPolicy = retryPolicy;
    return this;
  }

  /**
   * Each call makes a new controller, so controllers built from one builder share the same child
   * controller instances.
   */
  public MergeScanController build() {
    MergeScanController controller = new MergeScanController();
    controller.context = context;
    controller.policy = policy;
    controller.primary = primary;
    controller.secondary = secondary;
    controller.retryPolicy = retryPolicy;
    return controller;
  }
}
