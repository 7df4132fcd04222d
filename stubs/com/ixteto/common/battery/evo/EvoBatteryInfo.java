// Stand-in for com.ixteto.common.battery.evo.EvoBatteryInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.battery.evo;

public class EvoBatteryInfo {
    private int remainingPercent;
    private float voltage;
    private float current;
    private float temperature;
    private float fullCapacity;
    private int residualTime;
    private int cellNumber;
    private int[] voltageCells;
    private boolean cellVoltageExceptional;
    private boolean overloadForDischarge;
    private boolean overTemperatureForCharge;
    private boolean overTemperatureForCharge2;
    private boolean overTemperatureForDischarge;
    private boolean shortCircuitForCharge;
    private boolean shortCircuitForDischarge;
    private boolean shortCircuitForDischargeLatch;
    private boolean shutdownNotifyOpened;
    private boolean underTemperatureForCharge;
    private boolean underTemperatureForDischarge;
    private boolean underTemperatureForDischarge2;

    public int getRemainingPercent() {
        return remainingPercent;
    }

    public void setRemainingPercent(int remainingPercent) {
        this.remainingPercent = remainingPercent;
    }

    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public float getCurrent() {
        return current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getFullCapacity() {
        return fullCapacity;
    }

    public void setFullCapacity(float fullCapacity) {
        this.fullCapacity = fullCapacity;
    }

    public int getResidualTime() {
        return residualTime;
    }

    public void setResidualTime(int residualTime) {
        this.residualTime = residualTime;
    }

    public int getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(int cellNumber) {
        this.cellNumber = cellNumber;
    }

    public int[] getVoltageCells() {
        return voltageCells;
    }

    public void setVoltageCells(int[] voltageCells) {
        this.voltageCells = voltageCells;
    }

    public boolean isCellVoltageExceptional() {
        return cellVoltageExceptional;
    }

    public void setCellVoltageExceptional(boolean cellVoltageExceptional) {
        this.cellVoltageExceptional = cellVoltageExceptional;
    }

    public boolean isOverloadForDischarge() {
        return overloadForDischarge;
    }

    public void setOverloadForDischarge(boolean overloadForDischarge) {
        this.overloadForDischarge = overloadForDischarge;
    }

    public boolean isOverTemperatureForCharge() {
        return overTemperatureForCharge;
    }

    public void setOverTemperatureForCharge(boolean overTemperatureForCharge) {
        this.overTemperatureForCharge = overTemperatureForCharge;
    }

    public boolean isOverTemperatureForCharge2() {
        return overTemperatureForCharge2;
    }

    public void setOverTemperatureForCharge2(boolean overTemperatureForCharge2) {
        this.overTemperatureForCharge2 = overTemperatureForCharge2;
    }

    public boolean isOverTemperatureForDischarge() {
        return overTemperatureForDischarge;
    }

    public void setOverTemperatureForDischarge(boolean overTemperatureForDischarge) {
        this.overTemperatureForDischarge = overTemperatureForDischarge;
    }

    public boolean isShortCircuitForCharge() {
        return shortCircuitForCharge;
    }

    public void setShortCircuitForCharge(boolean shortCircuitForCharge) {
        this.shortCircuitForCharge = shortCircuitForCharge;
    }

    public boolean isShortCircuitForDischarge() {
        return shortCircuitForDischarge;
    }

    public void setShortCircuitForDischarge(boolean shortCircuitForDischarge) {
        this.shortCircuitForDischarge = shortCircuitForDischarge;
    }

    public boolean isShortCircuitForDischargeLatch() {
        return shortCircuitForDischargeLatch;
    }

    public void setShortCircuitForDischargeLatch(boolean shortCircuitForDischargeLatch) {
        this.shortCircuitForDischargeLatch = shortCircuitForDischargeLatch;
    }

    public boolean isShutdownNotifyOpened() {
        return shutdownNotifyOpened;
    }

    public void setShutdownNotifyOpened(boolean shutdownNotifyOpened) {
        this.shutdownNotifyOpened = shutdownNotifyOpened;
    }

    public boolean isUnderTemperatureForCharge() {
        return underTemperatureForCharge;
    }

    public void setUnderTemperatureForCharge(boolean underTemperatureForCharge) {
        this.underTemperatureForCharge = underTemperatureForCharge;
    }

    public boolean isUnderTemperatureForDischarge() {
        return underTemperatureForDischarge;
    }

    public void setUnderTemperatureForDischarge(boolean underTemperatureForDischarge) {
        this.underTemperatureForDischarge = underTemperatureForDischarge;
    }

    public boolean isUnderTemperatureForDischarge2() {
        return underTemperatureForDischarge2;
    }

    public void setUnderTemperatureForDischarge2(boolean underTemperatureForDischarge2) {
        this.underTemperatureForDischarge2 = underTemperatureForDischarge2;
    }
}
