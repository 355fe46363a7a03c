package org.evlavo.wrapper.base;

/**
 * 这是一个差异化Item View实现类接口  该接口将帮助我们区分不同的条目布局
 *
 * @param <T>
 */
public interface ItemViewDelegate<T> {

    /**
     * 返回该Item条目的布局
     *
     * @return
     */
    int getItemViewLayoutId();

    /**
     * 是否是此视图类型 通过对象和位置 来判断 该视图 是不是应该被创建
     *
     * @param item
     * @param position
     * @return
     */
    boolean isForViewType(T item, int position);

    /**
     * 视图生成的具体实现方法  根据不同的item 生成不同的视图  以及数据的绑定等
     *
     * @param holder
     * @param t
     * @param position
     */
    void convert(ViewHolder holder, T t, int position);

}
