package com.welsarex.danzhao.activity.exam;

/**
* 工程目前可用的模式配置
*/
public class ProjectConfig {
  //调试器标识
  public static final boolean DEBUG_FLAG = true;
  
  //章节题库模式
  // 开关 
  public static final boolean TOPIC_MODE_CHAPTERS_SUPPORT = false;
  
  //题目练习模式
  //开关 
  public static final boolean TOPIC_MODE_INTENSIFY_SUPPORT = false;
   
  //题目解析的信息展示
  public static final boolean TOPIC_EXPLAIN_SHOW = true;

}
