package com.elvono.web.platform.basic;

/**
 * 基础POJO
 */
public interface IPojo {

    /**
     * 校验数据
     *
     * @param iType 类型
     * @return 返回校验结果boolean值
     */
    boolean validate(int iType);

    /**
     * 获取对象ID
     */
    int getObjectId();
}
