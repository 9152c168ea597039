/*
 * Holds a semantic-understanding result: text, service, intent, domain, structured JSON data, an
 * answer and its type, and JSON items; the constructor sets the type to "nlp".
 */
package com.iflytek.inputmethod.aitalk;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NlpResult extends ResponseBase {
  /** 语义理解结果 */
  public String text;

  /** 业务类别 */
  public String service;

  /** 行为意图 */
  public String intent;

  /** 结果领域 */
  public String domain;
  
  /** 结构化数据 */
  public JSONObject data;

  /** 答案类型 */
  public String answerType;

  /** 答案 */
  public String answer;

  /** 流水 */
  public JSONArray items;

  public NlpResult() {
    super("nlp");
  }
}
