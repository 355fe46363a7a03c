/*
 * Holds a list of wallets, each with a name, a wallet id, a balance and a warning amount, all as
 * plain fields.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class WalletBean {
    private List<WalletList> list;

    public void setList(List<WalletList> list) {
        this.list = list;
    }

    public List<WalletList> getList() {
        return list;
    }

    public static class WalletList {

        private double balance;
        private String name;
        private String yktWalletId;

        public double getWarnMoney() {
            return warnMoney;
        }

        public void setWarnMoney(double warnMoney) {
            this.warnMoney = warnMoney;
        }

        /**
         * Declared after its accessors and initialized to 0.00, the same value a double field gets
         * by default, so an entry with no warning amount set reads 0.0.
         */
        private double warnMoney=0.00;

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getBalance() {
            return balance;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setYktWalletId(String yktWalletId) {
            this.yktWalletId = yktWalletId;
        }

        public String getYktWalletId() {
            return yktWalletId;
        }
    }
}
