/*
 * Holder that ConfigParser fills from a sequence element. matches tests plain set membership, so
 * having ALL in the set does not make matches(BLACK) true.
 */
package com.cyroza.engine.scan.config;

import java.util.EnumSet;
import java.util.Set;

/**
 * 顺序策略：先用 primary 扫描，结论在过滤集合中时再用 secondary 扫描
 */
public final class SequencePolicy {
  ScanSetting setting;
  String primaryId;
  String secondaryId;
  final Set<VerdictFilter> filters = EnumSet.noneOf(VerdictFilter.class);

  public ScanSetting getSetting() {
    return setting;
  }

  public String getPrimaryId() {
    return primaryId;
  }

  public String getSecondaryId() {
    return secondaryId;
  }

  public boolean matches(VerdictFilter filter) {
    return filters.contains(filter);
  }
}
