package com.valletor.gamebox.server;

import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.CheckBindResult;
import com.valletor.gamebox.domain.YzmResult;
import com.valletor.gamebox.ui.LoginActivity.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valletor.gamebox.Host.call;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppCalls {

    @Test
    public void registersWithThePhoneCodeThenLogsIn() throws Exception {
        String phone = "139" + Host.digits(8);
        String code = Host.sms(() -> assertEquals("1",
                call(new Cb<YzmResult>() {}, cb -> net().requestYzmUrl(phone, "2", cb)).getA()));
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("0", call(new Cb<LoginResult>() {}, cb -> net().requestRegisterUrl(phone, "abc123", wrong, "", cb)).getA());
        LoginResult reg = call(new Cb<LoginResult>() {}, cb -> net().requestRegisterUrl(phone, "abc123", code, "", cb));
        assertEquals("1", reg.getA());
        assertEquals(phone, reg.getC().getUsername());
        assertEquals(reg.getC().getId(), login(phone, "abc123").getC().getId());
        assertEquals("0", login(phone, "abc124").getA());
    }

    @Test
    public void changesNicknameAndPassword() throws Exception {
        LoginResult.CBean user = Host.newUser("t");
        assertEquals("1", data().getChangeNameUrl(user.getId(), "小明").getA());
        assertEquals("0", data().setPassUrl("wrong1", "newpass1", user.getId()).getA());
        assertEquals("1", data().setPassUrl("pass123", "newpass1", user.getId()).getA());
        assertEquals("0", login(user.getUsername(), "pass123").getA());
        assertEquals("小明", login(user.getUsername(), "newpass1").getC().getNickname());
    }

    @Test
    public void bindsAndUnbindsAPhoneAndChecksIdentity() throws Exception {
        LoginResult.CBean user = Host.newUser("t");
        String phone = "137" + Host.digits(8);
        String code = Host.sms(() -> call(new Cb<YzmResult>() {}, cb -> net().requestYzmUrl(phone, "1", cb)));
        assertEquals("绑定成功", data().getBindingUrl(user.getId(), phone, code).getB());
        CheckBindResult state = data().getcheckBindingUrl();
        assertEquals(1, state.getC().getState());
        assertEquals(0, state.getC().getCheck());

        assertEquals("1", data().setAuthentication(user.getId(), "11010119900307803X", "张三").getA());
        assertEquals("张三", data().getAuthentication(user.getId()).getC().getRealname());
        assertEquals(1, data().getcheckBindingUrl().getC().getCheck());

        String unbind = Host.sms(() -> call(new Cb<YzmResult>() {}, cb -> net().requestYzmbindUrl("7", cb)));
        assertEquals("解绑成功", data().getcancelBindingUrl(unbind).getB());
        assertEquals(0, data().getcheckBindingUrl().getC().getState());
    }
}
