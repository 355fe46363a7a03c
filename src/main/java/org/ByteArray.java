/*
 * Implements a growable byte buffer. Bytes are appended by add and addAll or inserted by set, and
 * each write first passes the needed count through ensureCapacityInternal, which grows the backing
 * array when it is full. size counts stored bytes and length tracks the backing array's capacity;
 * grow, clear and trimToSize keep length equal to dest.length.
 */
package org;

import java.util.Arrays;

public class ByteArray {
    protected transient int modCount = 0;

    /**
     * A capacity of 0 falls back to the 2048-byte default rather than an empty array, and a
     * negative capacity is rejected.
     */
    public ByteArray(int initialCapacity) {
        if (initialCapacity > 0) {
            this.dest = new byte[initialCapacity];
            length = initialCapacity;
        } else {
            if (initialCapacity == 0) {
                this.dest = new byte[defauletCapatity];
                length = defauletCapatity;
            } else
                //抛出异常，数组长度不得小于0
                throw new IllegalArgumentException("Illegal Capacity: " +
                        initialCapacity);
        }
    }

    /**
     * 默认构造函数
     */
    public ByteArray() {
        this(defauletCapatity);
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }


    public boolean add(byte e) {
        ensureCapacityInternal(size + 1);
        //自加加运算在后，会先赋值再加
        dest[size++] = e;
        return true;
    }

    /**
     * Copies the whole array after the current end and returns false only when a is empty; a null
     * a throws on a.length.
     */
    public boolean addAll(byte[] a) {
        int numNew = a.length;
        ensureCapacityInternal(size + numNew);
        System.arraycopy(a, 0, dest, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    //强行把数组放到一个指定位置
    public void set(int index, byte element) {
        rangeCheckForAdd(index);
        ensureCapacityInternal(size + 1);
        int numMoved = size - index;
        //数组拷贝，将index及之后的元素向后移动一位
        System.arraycopy(dest, index, dest, index + 1, numMoved);
        dest[index] = element;
        //加加运算
        size++;
    }

    //清空操作
    public void clear() {
        //这里 new[ ] 原数组会被丢弃，由GC执行回收
        dest = new byte[length];
        size = 0;
        System.gc();
    }

    //获取指定位置的值
    public byte get(int index) {
        // Only the upper bound is checked, against size rather than length, so reads stop at the
        // stored count even though the backing array is larger.
        if (index > size - 1) throw new IndexOutOfBoundsException();
        else return dest[index];
    }

    //默认的数组初始容量
    private static final int defauletCapatity = 2048;
    private byte[] dest;
    //以size表示数据的数量
    private int size;
    //当前数组容量
    private int length;
    /**
     * The maximum size of array to allocate.
     * Some VMs reserve some header words in an array.
     * Attempts to allocate larger arrays may result in
     * OutOfMemoryError: Requested array size exceeds VM limit
     */
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;


    /**
     * 调用自定义的确保内部扩容函数
     *
     * @param minCapacity
     */
    private void ensureCapacityInternal(int minCapacity) {
        ensureExplicitCapacity(calculateCapacity(minCapacity));
    }

    /**
     * 通过minCapacity和length对比来决定，是否要调用扩容函数
     *
     * @param minCapacity
     */
    private void ensureExplicitCapacity(int minCapacity) {
        modCount++;

        // overflow-conscious code
        if (minCapacity - length > 0) grow(minCapacity);

    }

    /**
     * 最小容量的计算，它会检测容量是否足够需求的数组大小，
     * 如果足够，那么返回原来的容量
     * 如果不够，那么返回最小容量
     *
     * @param minCapacity
     * @return
     */
    private int calculateCapacity(int minCapacity) {
        return length < minCapacity ? minCapacity : length;
    }

    
    /**
     * The new capacity is 1.5 times the old one, or minCapacity if that is larger: from 2048,
     * needing 2049 gives 3072, while adding 5000 bytes to an empty default buffer gives 5000.
     * After trimToSize to zero, 0 + 0 is 0, so the next add grows to exactly 1.
     */
    private void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = length;
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        if (newCapacity - minCapacity < 0) newCapacity = minCapacity;
        if (newCapacity - MAX_ARRAY_SIZE > 0)
            newCapacity = hugeCapacity(minCapacity);
        dest = Arrays.copyOf(dest, newCapacity);
        length = newCapacity;
    }


    /**
     * A negative minCapacity means size plus the added count overflowed int, and this is reported
     * as OutOfMemoryError.
     */
    private static int hugeCapacity(int minCapacity) {
        if (minCapacity < 0) // overflow
            throw new OutOfMemoryError();
        return (minCapacity > MAX_ARRAY_SIZE) ?
                Integer.MAX_VALUE :
                MAX_ARRAY_SIZE;
    }

   

    private void rangeCheckForAdd(int index) {
        if (index > size || index < 0)
            //抛出下标越界异常
            throw new IndexOutOfBoundsException();
    }


    /**
     * Shrinks the backing array to exactly size bytes and sets length to match, so the next add
     * must grow again.
     */
    public void trimToSize() {
        modCount++;
        if (size < length) {
            dest = (size == 0)
                    ? new byte[0]
                    : Arrays.copyOf(dest, size);
            length = size;
        }
    }

}
