/*
 * Maps integer indexes to engine categories. get scans every constant and returns null when no
 * index matches, so callers must handle null.
 */
package com.obvono.dipper.dubhe.common.constant;

public enum EngineType {
    DEFAULT(-1),
    OFFLINE(0),
    REAL_TIME(1),
    AD_HOC(2);

    private int index;

    EngineType(int index) {this.index = index;}

    public int getIndex(){ return index;}

    public static EngineType get(int index){
        for(EngineType engineType:EngineType.values()){
            if(engineType.getIndex() == index)
                return engineType;
        }
        return null;
    }
}
