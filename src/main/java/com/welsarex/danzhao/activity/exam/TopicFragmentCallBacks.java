package com.welsarex.danzhao.activity.exam;

/**
 * 碎片滑动事件回调事件接口
 * 
 * @ClassName: TopicFragmentCallBacks
 * @Description: 用于辅助碎片更便捷的和Activity交互数据
 * 
 */
public interface TopicFragmentCallBacks {

	/**
	 * 滑动回调
	 * 
	 * @param position
	 *            移动到的位置
	 */
	void snapToScreen(int position);

}
