// Stand-in for the Aliyun short-video module's MessageInfo. The app names it only as the (unused)
// row type of an adapter, so it holds nothing.
package com.aliyun.svideo.editor.msg;

public class MessageInfo {
}
