package com.pelrilin.pelrilin.rong.imkit.model;

/**
 * 自动回复的问题与答案（ProblemAnswerMsg 以本包的类加载器读出 AutoWelcome.WelcomeQuestionBean）
 */
public class AutoProblem {
}
