/*
 * Walks the XML once with a pull parser and acts only on start tags, filing each engine or policy
 * under its id in a new ScanConfig. Missing text attributes become empty strings and missing
 * numbers take defaults. Malformed numbers or filter names throw.
 */
package com.cyroza.engine.scan.config;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 解析扫描配置XML：
 * common / extra 为公共和附加选项，cloud / local 为引擎，sequence / merge 为组合策略，
 * 引擎和策略都可带 interval、max_duration 设置。
 */
public final class ConfigParser {

  public static ScanConfig parse(InputStream in) throws XmlPullParserException, IOException {
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(in, "UTF-8");

    ScanConfig config = new ScanConfig();
    // 当前 cloud 元素的参数表，param 子元素写入其中
    Map<String, String> params = null;

    // Start tags are handled as they come, so nesting is not checked. A param after a cloud
    // element goes to that cloud's parameters until the next cloud begins, and a param before any
    // cloud is dropped.
    for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
      if (type != XmlPullParser.START_TAG) {
        continue;
      }

      String tag = parser.getName();
      // Read for every tag but used only by the four engine and policy kinds. A repeated id
      // replaces the earlier entry, and a missing id is stored under the null key.
      String id = parser.getAttributeValue(null, "id");
      if ("common".equals(tag)) {
        config.commonOptions.put(attr(parser, "name"), attr(parser, "value"));
      } else if ("extra".equals(tag)) {
        config.extraOptions.put(attr(parser, "name"), attr(parser, "value"));
      } else if ("param".equals(tag) && params != null) {
        params.put(attr(parser, "name"), attr(parser, "value"));
      } else if ("cloud".equals(tag)) {
        CloudEngineConfig cloud = new CloudEngineConfig();
        cloud.setting = setting(parser);
        cloud.url = attr(parser, "url");
        // The value is cast from long, so the timeout attribute keeps its value only if it fits in
        // an int.
        cloud.timeout = (int) number(parser, "timeout", 10000);
        params = cloud.params;
        config.clouds.put(id, cloud);
      } else if ("local".equals(tag)) {
        LocalEngineConfig local = new LocalEngineConfig();
        local.setting = setting(parser);
        local.db = attr(parser, "db");
        config.locals.put(id, local);
      } else if ("sequence".equals(tag)) {
        SequencePolicy policy = new SequencePolicy();
        policy.setting = setting(parser);
        policy.primaryId = attr(parser, "primary");
        policy.secondaryId = attr(parser, "secondary");
        // A missing filter yields "", which splits into one empty item that is skipped. "GREY,
        // UNKNOWN" gives GREY and UNKNOWN, and any other name makes valueOf throw
        // IllegalArgumentException.
        for (String filter : attr(parser, "filter").split(",")) {
          if (!filter.trim().isEmpty()) {
            policy.filters.add(VerdictFilter.valueOf(filter.trim()));
          }
        }
        config.sequences.put(id, policy);
      } else if ("merge".equals(tag)) {
        MergePolicy policy = new MergePolicy();
        policy.setting = setting(parser);
        policy.primaryId = attr(parser, "primary");
        policy.secondaryId = attr(parser, "secondary");
        policy.retryConfig = attr(parser, "retry");
        // True only when the text is true, in any letter case; a missing attribute gives false.
        policy.timeLimited = Boolean.parseBoolean(attr(parser, "time_limited"));
        config.merges.put(id, policy);
      }
    }
    return config;
  }

  private static ScanSetting setting(XmlPullParser parser) {
    ScanSetting setting = new ScanSetting();
    setting.scanInterval = number(parser, "interval", 0);
    setting.maxDuration = number(parser, "max_duration", 0);
    return setting;
  }

  private static String attr(XmlPullParser parser, String name) {
    String value = parser.getAttributeValue(null, name);
    return value == null ? "" : value;
  }

  private static long number(XmlPullParser parser, String name, long defValue) {
    String value = parser.getAttributeValue(null, name);
    // Spaces around the value are trimmed first; a non-numeric value throws NumberFormatException.
    return value == null ? defValue : Long.parseLong(value.trim());
  }
}
