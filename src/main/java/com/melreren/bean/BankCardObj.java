/*
 * Holds one bank card's id, bank, type and number, as filled from the JSON reply.
 */
package com.melreren.bean;

/**
 * 银行卡：bank 为银行名数组中从 1 开始的下标，type 1 借记卡 / 2 信用卡。也作为绑卡成功的 EventBus 事件。
 */
public class BankCardObj extends BaseObj {
    private int id;
    /**
     * Because the count starts at 1, bank 3 names the third bank, which sits at array index 2.
     */
    private int bank;
    private int type;
    private String number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBank() {
        return bank;
    }

    public void setBank(int bank) {
        this.bank = bank;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
