/*
 * Holds one order record as plain data: money and status values, buyer and delivery contact
 * fields, and nested lists of goods, per-shop groups and allowed actions. There is no logic beyond
 * reading and writing fields. The nested types link by reference: an Order lists Soplist groups,
 * each Soplist wraps a PList, and PList and the Order both list the outer GoodArray type.
 * Arraylist instead lists its own nested GoodArray, whose num is an int rather than a String. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and any change to the
 * fields changes that id.
 */
package com.evvivia.hzh.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Each nested type also implements Serializable. Java serialization needs that, because every
 * object reachable from an Order's fields must be serializable for the Order to be written.
 */
public class Order implements Serializable {
    private String title;
    /**
     * titles, imageArray, image, symoney, enableName, totalMoney and patNum have a getter but no
     * method here assigns them. They stay null unless deserialization restores them.
     */
    private String titles;
    private String bigOrder;
    /**
     * The seven float fields (summoney, disfeeamt, orderamt, yfmoney, retamt, remoney, curtamt)
     * start at 0.0f. An unset amount of this kind reads as zero, not null.
     */
    private float summoney;
    private String name;
    private String number;
    private String bill;
    private String buyerStatus;
    private ArrayList<String> imageArray;
    private String bz;
    private String image;
    private float disfeeamt;
    private String disfeeamttime;
    private String creatTime;
    private String docno;
    private String income;
    /**
     * Unlike the float fields, income, money, symoney, totalMoney, discountAmount and realityMoney
     * are Strings. Arithmetic on them needs a null check and parsing first.
     */
    private String money;
    private String orderStatusname;
    private String symoney;
    private String shopname;
    /**
     * Defaults to false. It is read through isAdded() and written through setAdded(), which drops
     * the is prefix from the setter name.
     */
    private boolean isAdded;
    private String enable;
    private String enableName;
    private String address;
    private String mobilephone;
    private float orderamt;
    private String shipmet;
    private String paymentname;
    private String shipmetname;
    private float yfmoney;
    private float retamt;
    private float remoney;
    private float curtamt;
    private String peisong;
    private String totalOrder;
    private String codeType;
    private String totalMoney;
    private String patNum;
    private String discountAmount;
    private String realityMoney;
    private String riderMemname;
    private String riderPhone;

    /**
     * This is the only constructor, so the class has no no-argument constructor. Every Order
     * starts with these two values, and all other fields start at null, 0.0f or false.
     */
    public Order(String buyerStatus, String orderStatusname) {
        this.buyerStatus = buyerStatus;
        this.orderStatusname = orderStatusname;
    }

    /**
     * Inside PList, the name GoodArray resolves to Order.GoodArray, whose fields are all Strings.
     * An order reaches it through Soplist.getpList().
     */
    public static class PList implements Serializable {
        private ArrayList<GoodArray> goodarray;

        /**
         * Returns the stored list reference itself, so changes made through it show up in this
         * PList.
         */
        public ArrayList<GoodArray> getGoodarray() {
            return goodarray;
        }

        public void setGoodarray(ArrayList<GoodArray> goodarray) {
            this.goodarray = goodarray;
        }
    }

    /**
     * Within Arraylist, the simple name GoodArray means its own nested class, which shadows
     * Order.GoodArray. This list therefore holds Arraylist.GoodArray items, with an int num.
     */
    public static class Arraylist implements Serializable {
        private ArrayList<GoodArray> goodarray;

        public ArrayList<GoodArray> getGoodarray() {
            return goodarray;
        }

        public void setGoodarray(ArrayList<GoodArray> goodarray) {
            this.goodarray = goodarray;
        }
        /**
         * Shares five field names with Order.GoodArray but holds num as an int that defaults to 0,
         * not a String that defaults to null. Code moving data between the two types has to
         * convert num.
         */
        public static class GoodArray implements Serializable {
            private String iamgeurl;
            private int num;
            private String parent;
            private String parentname;
            private String price;

            public String getIamgeurl() {
                return iamgeurl;
            }

            public int getNum() {
                return num;
            }

            public String getParent() {
                return parent;
            }

            public String getParentname() {
                return parentname;
            }

            public String getPrice() {
                return price;
            }

            public void setIamgeurl(String iamgeurl) {
                this.iamgeurl = iamgeurl;
            }

            /**
             * Accepts any int, including zero and negatives; nothing here checks the range.
             */
            public void setNum(int num) {
                this.num = num;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }

            public void setParentname(String parentname) {
                this.parentname = parentname;
            }

            public void setPrice(String price) {
                this.price = price;
            }

        }
    }

    /**
     * This is the type used by Order.goodarray and PList, and all 18 fields are Strings, so num
     * and price arrive as text. Setters exist for 10 of the fields. shop, remark, arrTime, status,
     * name, inTime, outTime and phone have getters only.
     */
    public static class GoodArray implements Serializable {
        private String iamgeurl;
        private String num;
        private String parent;
        private String parentname;
        private String price;
        private String shop;
        private String remark;
        private String shopname;//商家名称
        private String spRemark;
        private String sphone;
        private String arrTime;
        private String st;
        private String status;
        private String name;
        private String inTime;
        private String outTime;
        private String type;
        private String phone;

        public String getArrTime() {
            return arrTime;
        }

        public String getIamgeurl() {
            return iamgeurl;
        }

        public String getInTime() {
            return inTime;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getParent() {
            return parent;
        }

        public String getParentname() {
            return parentname;
        }

        public String getPhone() {
            return phone;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }

        public String getShop() {
            return shop;
        }

        public String getShopname() {
            return shopname;
        }

        public String getSpRemark() {
            return spRemark;
        }

        public String getSphone() {
            return sphone;
        }

        public String getSt() {
            return st;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public void setIamgeurl(String iamgeurl) {
            this.iamgeurl = iamgeurl;
        }

        /**
         * Stores num as text. Unlike Arraylist.GoodArray.setNum, it accepts null and non-numeric
         * values.
         */
        public void setNum(String num) {
            this.num = num;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setParentname(String parentname) {
            this.parentname = parentname;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Writes this item's own shopname, which is separate from Order.shopname and
         * Soplist.shopname.
         */
        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public void setSpRemark(String spRemark) {
            this.spRemark = spRemark;
        }

        public void setSphone(String sphone) {
            this.sphone = sphone;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getBigOrder() {
        return bigOrder;
    }

    public void setBigOrder(String bigOrder) {
        this.bigOrder = bigOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getBuyerStatus() {
        return buyerStatus;
    }

    public void setBuyerStatus(String buyerStatus) {
        this.buyerStatus = buyerStatus;
    }

    /**
     * Returns the field reference directly, which is null unless deserialization filled it,
     * because no method here assigns it.
     */
    public ArrayList<String> getImageArray() {
        return imageArray;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * Returns 0.0f when setSummoney has never been called.
     */
    public float getSummoney() {
        return summoney;
    }

    public void setSummoney(float summoney) {
        this.summoney = summoney;
    }

    public String getImage() {
        return image;
    }

    public float getDisfeeamt() {
        return disfeeamt;
    }

    public void setDisfeeamt(float disfeeamt) {
        this.disfeeamt = disfeeamt;
    }

    public String getDisfeeamttime() {
        return disfeeamttime;
    }

    public void setDisfeeamttime(String disfeeamttime) {
        this.disfeeamttime = disfeeamttime;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * Set first by the constructor and replaceable later through setOrderStatusname.
     */
    public String getOrderStatusname() {
        return orderStatusname;
    }

    public void setOrderStatusname(String orderStatusname) {
        this.orderStatusname = orderStatusname;
    }

    public String getSymoney() {
        return symoney;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public boolean isAdded() {
        return isAdded;
    }

    /**
     * The plain assignment works without this because the parameter is named added, so it does not
     * shadow the isAdded field.
     */
    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getEnableName() {
        return enableName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public float getOrderamt() {
        return orderamt;
    }

    public void setOrderamt(float orderamt) {
        this.orderamt = orderamt;
    }

    public String getShipmet() {
        return shipmet;
    }

    public void setShipmet(String shipmet) {
        this.shipmet = shipmet;
    }

    public String getPaymentname() {
        return paymentname;
    }

    public String getShipmetname() {
        return shipmetname;
    }

    public void setShipmetname(String shipmetname) {
        this.shipmetname = shipmetname;
    }

    public float getYfmoney() {
        return yfmoney;
    }

    public void setYfmoney(float yfmoney) {
        this.yfmoney = yfmoney;
    }

    public float getRetamt() {
        return retamt;
    }

    public void setRetamt(float retamt) {
        this.retamt = retamt;
    }

    public float getRemoney() {
        return remoney;
    }

    public void setRemoney(float remoney) {
        this.remoney = remoney;
    }

    public float getCurtamt() {
        return curtamt;
    }

    public void setCurtamt(float curtamt) {
        this.curtamt = curtamt;
    }

    /**
     * Returns the list itself, not a copy. Callers that add or remove items change this Order's
     * list.
     */
    public ArrayList<GoodArray> getGoodarray() {
        return goodarray;
    }

    /**
     * Keeps the caller's list by reference and accepts null. Later changes the caller makes to
     * that list are visible here.
     */
    public void setGoodarray(ArrayList<GoodArray> goodarray) {
        this.goodarray = goodarray;
    }

    /**
     * The element type is the Arraylist wrapper, not a goods item; each wrapper holds its own list
     * of Arraylist.GoodArray.
     */
    public ArrayList<Arraylist> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Arraylist> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * goodarray holds Order.GoodArray directly, while arrayList and sopList reach goods through
     * one extra wrapper level. All three stay null until their setters run.
     */
    private ArrayList<GoodArray> goodarray;
    private ArrayList<Arraylist> arrayList;
    private ArrayList<Soplist> sopList;

    public void setPaymentname(String paymentname) {
        this.paymentname = paymentname;
    }

    public String getPeisong() {
        return peisong;
    }

    public void setPeisong(String peisong) {
        this.peisong = peisong;
    }

    /**
     * Returns the stored reference; each Soplist in it pairs a bz and a shopname with one PList.
     */
    public ArrayList<Soplist> getSopList() {
        return sopList;
    }

    public void setSopList(ArrayList<Soplist> sopList) {
        this.sopList = sopList;
    }

    public String getTitles() {
        return titles;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public void setTotalOrder(String totalOrder) {
        this.totalOrder = totalOrder;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getPatNum() {
        return patNum;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Groups one PList with a bz and a shopname. The shopname field is declared after its setter,
     * which Java allows for fields.
     */
    public static class Soplist implements Serializable {
        private PList pList;
        private String bz;

        public String getBz() {
            return bz;
        }

        public PList getpList() {
            return pList;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        private String shopname;

        public String getShopname() {
            return shopname;
        }

        /**
         * Stores the PList by reference, so edits to its goodarray afterwards are seen through
         * this Soplist.
         */
        public void setpList(PList pList) {
            this.pList = pList;
        }
    }

    /**
     * Null until setCandoarray runs. Each entry pairs a cando value with its candoname.
     */
    private ArrayList<CanDoArray> candoarray;
    /**
     * Both fields are Strings with plain accessors. An empty list and a null list are different
     * states for callers to handle.
     */
    public static class CanDoArray implements Serializable {
        private String cando;
        private String candoname;

        public String getCando() {
            return cando;
        }

        public String getCandoname() {
            return candoname;
        }

        public void setCando(String cando) {
            this.cando = cando;
        }

        public void setCandoname(String candoname) {
            this.candoname = candoname;
        }
    }

    public ArrayList<CanDoArray> getCandoarray() {
        return candoarray;
    }

    /**
     * Keeps the caller's list by reference; null is accepted.
     */
    public void setCandoarray(ArrayList<CanDoArray> candoarray) {
        this.candoarray = candoarray;
    }

    public String getRealityMoney() {
        return realityMoney;
    }

    /**
     * Stored as a String like discountAmount, with no check that the text is numeric.
     */
    public void setRealityMoney(String realityMoney) {
        this.realityMoney = realityMoney;
    }

    public String getRiderMemname() {
        return riderMemname;
    }

    public void setRiderMemname(String riderMemname) {
        this.riderMemname = riderMemname;
    }

    public String getRiderPhone() {
        return riderPhone;
    }

    public void setRiderPhone(String riderPhone) {
        this.riderPhone = riderPhone;
    }
}
