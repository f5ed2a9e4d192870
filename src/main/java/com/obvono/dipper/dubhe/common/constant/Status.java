/*
 * Enumerates run states with integer indexes. Declaration order differs from numeric order, so
 * ordinal() is not the index. get maps an index back to its state and returns null when nothing
 * matches.
 */
package com.obvono.dipper.dubhe.common.constant;

public enum Status {
    KILLING(-5),
    KILLED(-2),
    FAILED(-1),
    FINISHED(0),        //成功完成
    READY(2),           //调度好 pending
    PENDING(4),         //调度好 pending
    RUNNING(3),         //运行中
    INIT(1),             //初始化
    STOPPED(-3),        //终止
    UNRUN(-4),          //未运行
    PAUSEING(5), // 暂停中
    PAUSED(6), //暂停
    RESUMEING(7); //手动恢复

    private int index;

    Status(int index) {this.index = index;}

    public int getIndex(){ return index;}

    public static Status get(int index){
        for(Status status:Status.values()){
            if(status.getIndex() == index)
                return status;
        }
        return null;
    }

    /**
     * PAUSED counts as terminal here and also as failed in isFailed. A null status throws
     * NullPointerException.
     */
    public static boolean isTerminal(Status status){
        return status.equals(FINISHED) || status.equals(FAILED) || status.equals(KILLED) || status.equals(STOPPED) || status.equals(PAUSED);
    }

    public static boolean isFailed(Status status){
        return status.equals(FAILED) || status.equals(KILLED) || status.equals(STOPPED) || status.equals(PAUSED);
    }

    /**
     * Checks the same five states as isTerminal(Status), but by raw index. For example, 6 (PAUSED)
     * gives true and 5 (PAUSEING) gives false.
     */
    public static boolean isTerminal(int index) {
        return index == Status.FINISHED.index || index == FAILED.index
                || index == KILLED.index || index == STOPPED.index || index == PAUSED.index;
    }
}
