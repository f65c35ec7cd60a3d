package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * One student answer to a question. serialVersionUID stays at 1, so renaming a field makes older
 * serialized copies silently lose that value instead of failing to load.
 */
public class MyAnswerData implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * 我的回复id
     */
    private String         AnswerDetailId;

    private String         AnswerId;

    private String         QuestionId;
    private int            QuestionType;
    private int            StuUserId;
    private String         StuAnswer;
    /**
     * Correct is stored as an int, not a boolean, and reads 0 when never set.
     */
    private int            Correct;
    private boolean        IsReply;

    /**
     * The getter is named isIsReply because the field is IsReply, so bean introspection reports
     * the property as "isReply".
     */
    public boolean isIsReply()
    {
        return IsReply;
    }

    public void setIsReply(boolean isReply)
    {
        IsReply = isReply;
    }

    /**
     * @return the answerDetailId
     */
    public String getAnswerDetailId()
    {
        return AnswerDetailId;
    }

    /**
     * @param answerDetailId
     *            the answerDetailId to set
     */
    public void setAnswerDetailId(String answerDetailId)
    {
        AnswerDetailId = answerDetailId;
    }

    /**
     * @return the answerId
     */
    public String getAnswerId()
    {
        return AnswerId;
    }

    /**
     * @param answerId
     *            the answerId to set
     */
    public void setAnswerId(String answerId)
    {
        AnswerId = answerId;
    }

    /**
     * @return the questionId
     */
    public String getQuestionId()
    {
        return QuestionId;
    }

    /**
     * @param questionId
     *            the questionId to set
     */
    public void setQuestionId(String questionId)
    {
        QuestionId = questionId;
    }

    /**
     * @return the questionType
     */
    public int getQuestionType()
    {
        return QuestionType;
    }

    /**
     * @param questionType
     *            the questionType to set
     */
    public void setQuestionType(int questionType)
    {
        QuestionType = questionType;
    }

    /**
     * @return the stuUserId
     */
    public int getStuUserId()
    {
        return StuUserId;
    }

    /**
     * @param stuUserId
     *            the stuUserId to set
     */
    public void setStuUserId(int stuUserId)
    {
        StuUserId = stuUserId;
    }

    /**
     * @return the stuAnswer
     */
    public String getStuAnswer()
    {
        return StuAnswer;
    }

    /**
     * @param stuAnswer
     *            the stuAnswer to set
     */
    public void setStuAnswer(String stuAnswer)
    {
        StuAnswer = stuAnswer;
    }

    /**
     * @return the correct
     */
    public int getCorrect()
    {
        return Correct;
    }

    /**
     * @param correct
     *            the correct to set
     */
    public void setCorrect(int correct)
    {
        Correct = correct;
    }

}
