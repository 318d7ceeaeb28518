// Stand-in for the UC game SDK's log levels: the SDK can't be had here.
package cn.uc.gamesdk;

public enum UCLogLevel {
    DEBUG
}
