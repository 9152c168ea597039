package com.iflytek.inputmethod.aitalk;

import java.util.List;

/**
 * 设置标签相关属性的接口
 */
public interface TagProvider
{

  /**
   * 获取标签list
   * @return 标签list
   */
  List<TagGroup> getTagList();

  /**
   * 清空标签list
   */
  void clearTagList();

  /**
   * 设定单个标签
   * @param group 某个标签组
   */
  void addTagGroup(TagGroup group);

  /**
   * 获取终端uid
   * @return 终端uid
   */
  String getUid();
}
