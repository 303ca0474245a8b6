/*
 * Holds a list of question strings; _init returns one preloaded with five fixed Chinese questions,
 * in the order they are added.
 */
package com.evrolio.zwlapp.bean;

import java.util.ArrayList;
import java.util.List;

public class Config {
	private List<String> questions;

	public static Config _init() {
		Config config = new Config();

		List<String> list = new ArrayList<String>();
		list.add("您目前最烦恼的事情是什么呢？");
		list.add("这些烦恼的事情从什么时候开始影响您？");
		list.add("您觉得这些烦恼的事情是怎么造成的呢？");
		list.add("您这段时间感觉自己的身体有什么不舒服吗？");
		list.add("您还有什么需要补充说明的吗？");
		config.setQuestions(list);

		return config;
	}

	public List<String> getQuestions() {
		return questions;
	}

	public void setQuestions(List<String> questions) {
		// The list is stored by reference, so later changes to the caller's list show through
		// getQuestions.
		this.questions = questions;
	}
}
