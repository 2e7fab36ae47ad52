package com.zenroto.shitoudianjing.view.indexlistview;

/**
 * 按首字母分组显示的一行
 */
public interface Indexables extends Comparable<Indexables> {
    /**
     * @return 这一行的ID
     */
    String getID();

    /**
     * @return 分组用的索引（拼音）
     */
    String getIndex();

    /**
     * @return 显示的名称
     */
    String getIndexName();
}
