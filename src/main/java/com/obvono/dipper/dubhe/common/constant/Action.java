package com.obvono.dipper.dubhe.common.constant;

/**
 * Operations on schedules, workflows and running tasks. The constants carry no index, so only
 * their name and ordinal identify them.
 */
public enum  Action {
    START_CYCLE,                //启动调度
    START,                      //启动工作流
    FIX,                        //恢复周期实例
    FIX_ALL,                    //恢复所有周期实例
    RETRY,                      //重试当前节点
    RETRY_FLOW,                 //重试当前工作流
    RETRY_ALL,                  //重试所有工作流
    SET_SUCCESS,                //将周期实例状态设置为成功
    STOP,                       //杀死正在运行的任务
    START_DFS,                  //启动DFS任务
    STOP_DFS,                   //停止DFS任务
    PAUSE,                      //暂停正在运行的任务
    RESUME                      //手动恢复正在运行的任务
}
