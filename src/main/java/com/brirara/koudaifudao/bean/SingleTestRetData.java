/*
 * Holds one question for a single-question answer and analysis view. It carries the question's id,
 * number and content, subject and school section, difficulty both as an int level and as a Double
 * coefficient, score, option and group counts, objective answer, full answer and analysis,
 * question type, origin and owner ids, add time and knowledge points. Every accessor reads or
 * writes its field directly, with no validation or copying. The int fields read 0 until set; the
 * String, Double and list fields read null.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 单题解答解析返回信息实体类
 *
 */
public class SingleTestRetData
{

    /**
     * Id, Content and QuestionNumber are strings, so if numbers are sorted they compare lexically:
     * "10" sorts before "9".
     */
    private String                   Id;
    private String                   Content;
    private String                   QuestionNumber;

    /**
     * 科目
     */
    private String                   CommonSubject;

    /**
     * 学段
     */
    private String                   CommonSection;

    /**
     * 难度系数
     */
    private Double                   DifficultyCoefficient;

    /**
     * 评价
     */
    private String                   Appraisement;

    /**
     * 出题方式
     */
    private String                   QuestionClassify;

    /**
     * 难度
     */
    private int                      Difficulty;

    /**
     * 分值
     */
    private int                      Score;
    /**
     * OptionCount is an int, so a question with no options and one whose count was never set both
     * read 0.
     */
    private int                      OptionCount;
    /**
     * ObjectiveAnswer is stored separately from the Answer text and is returned exactly as it was
     * set.
     */
    private String                   ObjectiveAnswer;

    /**
     * 答案
     */
    private String                   Answer;

    /**
     * 解析
     */
    private String                   Analys;
    /**
     * GroupCount, like the other int fields, defaults to 0 rather than signalling that the value
     * is absent.
     */
    private int                      GroupCount;

    /**
     * 题目类型
     */
    private int                      QuestionType;
    /**
     * OriginID, OwnerID and OwnerType are stored independently; nothing here checks that they are
     * consistent with each other.
     */
    private int                      OriginID;
    private int                      OwnerID;
    private int                      OwnerType;
    /**
     * AddTime is kept as a string, so any date parsing happens in the code that reads it.
     */
    private String                   AddTime;

    /**
     * 知识点
     */
    private ArrayList<SingleTestPointsData> Points;


    /**
     * 题目id
     * @return
     */
    public String getId()
    {
        return Id;
    }

    /**
     * 题目id
     * @param id
     */
    public void setId(String id)
    {
        Id = id;
    }

    /**
     * 评价
     * @return
     */
    public String getAppraisement()
    {
        return Appraisement;
    }

    /**
     * 评价
     * @param appraisement
     */
    public void setAppraisement(String appraisement)
    {
        Appraisement = appraisement;
    }

    /**
     * 出题方式
     * @return
     */
    public String getQuestionClassify()
    {
        return QuestionClassify;
    }

    /**
     * 出题方式
     * @param questionClassify
     */
    public void setQuestionClassify(String questionClassify)
    {
        QuestionClassify = questionClassify;
    }

    /**
     * 难度系数
     * @return
     */
    public Double getDifficultyCoefficient()
    {
        // Returns a boxed Double that is null until set; assigning it to a double unboxes it and
        // throws NullPointerException when it is null.
        return DifficultyCoefficient;
    }

    /**
     * 难度系数
     * @param difficultyCoefficient
     */
    public void setDifficultyCoefficient(Double difficultyCoefficient)
    {
        DifficultyCoefficient = difficultyCoefficient;
    }

    /**
     * 学段
     * @return
     */
    public String getCommonSection()
    {
        return CommonSection;
    }

    /**
     * 学段
     * @param commonSection
     */
    public void setCommonSection(String commonSection)
    {
        CommonSection = commonSection;
    }

    /**
     * 科目
     * @return
     */
    public String getCommonSubject()
    {
        return CommonSubject;
    }

    /**
     * 科目
     * @param commonSubject
     */
    public void setCommonSubject(String commonSubject)
    {
        CommonSubject = commonSubject;
    }

    /**
     * 题目编号
     * @return
     */
    public String getQuestionNumber()
    {
        return QuestionNumber;
    }

    /**
     * 题目编号
     * @param questionNumber
     */
    public void setQuestionNumber(String questionNumber)
    {
        QuestionNumber = questionNumber;
    }

    /**
     * 难度
     * @return
     */
    public int getDifficulty()
    {
        // Difficulty is a separate int level from DifficultyCoefficient; the two are set
        // independently, and nothing keeps them in step.
        return Difficulty;
    }

    /**
     * 难度
     * @param difficulty
     */
    public void setDifficulty(int difficulty)
    {
        Difficulty = difficulty;
    }

    /**
     * 题目内容
     * @return
     */
    public String getContent()
    {
        return Content;
    }

    /**
     * 题目内容
     * @param content
     */
    public void setContent(String content)
    {
        Content = content;
    }

    /**
     * 单题分值
     * @return
     */
    public int getScore()
    {
        // Score defaults to 0, so an unscored question and an unset score look the same.
        return Score;
    }

    /**
     * 单题分值
     * @param score
     */
    public void setScore(int score)
    {
        Score = score;
    }

    /**
     * 选项数量
     * @return
     */
    public int getOptionCount()
    {
        return OptionCount;
    }

    /**
     * 选项数量
     * @param optionCount
     */
    public void setOptionCount(int optionCount)
    {
        OptionCount = optionCount;
    }

    /**
     * 答案类型
     * @return
     */
    public String getObjectiveAnswer()
    {
        return ObjectiveAnswer;
    }

    /**
     * 答案类型
     * @param objectiveAnswer
     */
    public void setObjectiveAnswer(String objectiveAnswer)
    {
        ObjectiveAnswer = objectiveAnswer;
    }

    /**
     * 答案
     * @return
     */
    public String getAnswer()
    {
        return Answer;
    }

    /**
     * 答案
     * @param answer
     */
    public void setAnswer(String answer)
    {
        Answer = answer;
    }

    /**
     * 解析
     * @return
     */
    public String getAnalys()
    {
        return Analys;
    }

    /**
     * 解析
     * @param analys
     */
    public void setAnalys(String analys)
    {
        // Analys holds the analysis text exactly as set, under the same spelling the getter and
        // setter use.
        Analys = analys;
    }

    /**
     * 群组数量
     * @return
     */
    public int getGroupCount()
    {
        return GroupCount;
    }

    /**
     * 群组数量
     * @param groupCount
     */
    public void setGroupCount(int groupCount)
    {
        GroupCount = groupCount;
    }

    /**
     * 题目类型
     * @return
     */
    public int getQuestionType()
    {
        return QuestionType;
    }

    /**
     * 题目类型
     * @param questionType
     */
    public void setQuestionType(int questionType)
    {
        // QuestionType is an int code, and no part of this class interprets its values.
        QuestionType = questionType;
    }

    /**
     * 源ID
     * @return
     */
    public int getOriginID()
    {
        return OriginID;
    }

    /**
     * 源ID
     * @param originID
     */
    public void setOriginID(int originID)
    {
        OriginID = originID;
    }

    /**
     * 所有人id
     * @return
     */
    public int getOwnerID()
    {
        return OwnerID;
    }

    /**
     * 所有人id
     * @param ownerID
     */
    public void setOwnerID(int ownerID)
    {
        OwnerID = ownerID;
    }

    /**
     * 所有人类型
     * @return
     */
    public int getOwnerType()
    {
        return OwnerType;
    }

    /**
     * 所有人类型
     * @param ownerType
     */
    public void setOwnerType(int ownerType)
    {
        OwnerType = ownerType;
    }

    /**
     * 出题时间
     * @return
     */
    public String getAddTime()
    {
        return AddTime;
    }

    /**
     * 出题时间
     * @param addTime
     */
    public void setAddTime(String addTime)
    {
        AddTime = addTime;
    }

    /**
     * 知识点
     * @return
     */
    public ArrayList<SingleTestPointsData> getPoints()
    {
        // Returns the list object itself, so adding or removing points through it changes this
        // question's Points.
        return Points;
    }

    /**
     * 知识点
     * @param points
     */
    public void setPoints(ArrayList<SingleTestPointsData> points)
    {
        // Stores the caller's list without copying, so later changes to that list show up here.
        Points = points;
    }

}
