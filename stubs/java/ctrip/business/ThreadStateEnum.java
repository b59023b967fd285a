// Stand-in for the travel platform's SOTP library: the state of a running SOTP task by its token.
package ctrip.business;

public enum ThreadStateEnum {
    activite, cancel
}
