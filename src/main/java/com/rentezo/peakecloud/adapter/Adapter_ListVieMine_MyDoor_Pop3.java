/*
 * Lists security questions for changing the phone number, reusing the base adapter's single-text
 * row and showing each item's question.
 */
package com.rentezo.peakecloud.adapter;

import android.content.Context;

import com.rentezo.peakecloud.bean.AuthQuesBean;

import java.util.List;

/**
 * 更换手机号的密保问题下拉列表，每行一个问题
 */
public class Adapter_ListVieMine_MyDoor_Pop3 extends Adapter_ListVieMine_MyDoor_Pop {

    public Adapter_ListVieMine_MyDoor_Pop3(Context context, List<AuthQuesBean.QusList> list) {
        super(context, list);
    }

    @Override
    protected String getText(Object item) {
        // Every list item must be an AuthQuesBean.QusList; any other type throws
        // ClassCastException here.
        return ((AuthQuesBean.QusList) item).getQuestion();
    }
}
