# Stand-in for the backend's account paths: sign-up, sign-in, profile, captcha and SMS codes.
import random
import re
import struct
import time
import zlib

import core
from core import reply, route, seed, state, user, user_json

CODE_TTL = 600  # seconds an SMS code stays valid
state.sms = {}  # phone -> {'code', 'purpose', 'time'}
state.captchas = {}  # uuid -> code
state.devices = {}  # idfa -> activation time
state.invites = {}  # invite code -> inviting UserId
state.inviter = {}  # UserId -> UserId of who invited them


def valid_phone(phone):
	return re.match(r'^1\d{10}$', phone) is not None


def new_user(**fields):
	with state.lock:
		uid = state.next_id('user', max(state.users or [0]))
		u = core.new_user_fields(fields)
		u['UserId'] = uid
		state.users[uid] = u
	core.user_accounts(uid)  # at once: the apps sign in to XMPP right after sign-up
	return u


def check_code(phone, code, purpose):
	"""0 when the code fits, -1 when none is pending for this phone and purpose, -2 when wrong."""
	with state.lock:
		sent = state.sms.get(phone)
		if not sent or sent['purpose'] != purpose or time.time() - sent['time'] > CODE_TTL:
			return -1
		if sent['code'] != code:
			return -2
		del state.sms[phone]
		return 0


def send_code(phone, purpose):
	state.sms[phone] = {'code': core.send_sms(phone), 'purpose': purpose, 'time': time.time()}


def link_inviter(u, invite):
	inviter = state.invites.get(invite)
	code = invite[1:] if re.match(r'^5\d{9}$', invite) else invite  # the app's code: '5' + the user id in nine digits
	if inviter is None and code.isdigit() and user(code):
		inviter = int(code)
	if inviter and inviter != u['UserId']:
		state.inviter[u['UserId']] = inviter


# 5x7 digit glyphs, one string of five bits per row
GLYPHS = {
	'0': '01110 10001 10011 10101 11001 10001 01110', '1': '00100 01100 00100 00100 00100 00100 01110',
	'2': '01110 10001 00001 00010 00100 01000 11111', '3': '11110 00001 00001 01110 00001 00001 11110',
	'4': '00010 00110 01010 10010 11111 00010 00010', '5': '11111 10000 11110 00001 00001 10001 01110',
	'6': '00110 01000 10000 11110 10001 10001 01110', '7': '11111 00001 00010 00100 01000 01000 01000',
	'8': '01110 10001 10001 01110 10001 10001 01110', '9': '01110 10001 10001 01111 00001 00010 01100',
}


def captcha_png(text, scale=4):
	"""A grey-scale PNG showing the digits of text, dark on light."""
	rows = []
	for y in range(-1, 8):
		line = [230]
		for ch in text:
			bits = GLYPHS[ch].split()[y] if 0 <= y < 7 else '00000'
			line += [40 if b == '1' else 230 for b in bits] + [230]
		rows += [bytes(v for v in line for _ in range(scale))] * scale
	raw = b''.join(b'\0' + r for r in rows)

	def chunk(kind, data):
		return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
	head = struct.pack('>IIBBBBB', len(rows[0]), len(rows), 8, 0, 0, 0, 0)
	return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', head) + chunk(b'IDAT', zlib.compress(raw))
		+ chunk(b'IEND', b''))


@route('/Account/ImgCode')
def img_code(req):
	uuid = req.params.str('uuid')
	code = ''.join(random.choice('0123456789') for _ in range(4))
	state.captchas[uuid] = code
	print('CAPTCHA %s %s' % (uuid, code), flush=True)
	core.write_code_file('captcha-' + re.sub(r'[^A-Za-z0-9._-]', '_', uuid), code)
	return core.Response(captcha_png(code), 'image/png')


@route('/Account/GetVerifyCode2')
def get_verify_code2(req):
	phone = req.params.str('phone')
	captcha = state.captchas.get(req.params.str('uuid'))
	if captcha is None:
		return {'Code': 0, 'Msg': '请刷新图文验证码'}
	if captcha != req.params.str('code'):
		return {'Code': 0, 'Msg': '图文验证码错误'}
	if not valid_phone(phone):
		return {'Code': 0, 'Msg': '手机号格式不正确'}
	if core.user_by_phone(phone):
		return {'Code': 0, 'Msg': '手机号已在口袋辅导注册'}
	send_code(phone, 'register')
	return {'Code': 1, 'Msg': '验证码已发送'}


@route('/Account/GetVerifyCode')
def get_verify_code(req):
	"""type 1 binds the phone to the signed-in account, type 2 resets the password."""
	phone = req.params.str('phone')
	kind = req.params.int('type', 1)
	if not valid_phone(phone):
		return {'Code': 0, 'Msg': '手机号格式不正确'}
	owner = core.user_by_phone(phone)
	if kind == 2:
		if owner is None:
			return {'Code': 0, 'Msg': '该手机号未注册'}
		send_code(phone, 'reset')
	else:
		if owner is not None:
			return {'Code': 0, 'Msg': '该手机号已绑定其他账号'}
		send_code(phone, 'bind')
	return {'Code': 1, 'Msg': '验证码已发送'}


@route('/Account/PhoneRegister')
def phone_register(req):
	p = req.params
	phone, pwd = p.str('phone'), p.str('pwd')
	with state.lock:
		if core.user_by_phone(phone):
			return {'Code': 3, 'Msg': '手机号已在口袋辅导注册'}
		if not valid_phone(phone) or not pwd:
			return {'Code': 2, 'Msg': '注册失败'}
		checked = check_code(phone, p.str('verifyCode'), 'register')
		if checked:
			return {'Code': checked, 'Msg': '请重新获取验证码' if checked == -1 else '验证码错误'}
		u = new_user(Phone=phone, NickName=phone[:3] + '****' + phone[-4:], _pwd=pwd,
			_device=p.str('deviceId'), _platform=p.int('type', 1), _created=core.now())
		if p.str('inviteId'):
			link_inviter(u, p.str('inviteId'))
		return user_json(u, Code=1, Msg='注册成功')


def login_reply(u):
	if core.is_banned(u):
		return {'Code': 1024, 'Msg': '用户被禁止登陆'}
	return user_json(u, Code=1)


@route('/Account/Login')
def login(req):
	name, pwd = req.params.str('userName'), req.params.str('pwd')
	u = core.user_by_phone(name) or (user(name) if name.isdigit() else None)
	if u is None:
		return {'Code': 0, 'Msg': '用户不存在'}
	if u.get('_pwd') != pwd:
		return {'Code': 2, 'Msg': '密码错误'}
	return login_reply(u)


@route('/Account/PhoneLogin')
def phone_login(req):
	u = core.user_by_phone(req.params.str('phone'))
	if u is None:
		return {'Code': 0, 'Msg': '用户不存在'}
	if u.get('_pwd') != req.params.str('pwd'):
		return {'Code': 2, 'Msg': '密码错误'}
	return login_reply(u)


@route('/Account/ThirdUserLogin')
def third_user_login(req):
	p = req.params
	key = '%d:%s' % (p.int('thirdFlag'), p.str('openid'))
	if not p.str('openid'):
		return {'Code': 0, 'Msg': '缺少openid'}
	with state.lock:
		u = next((x for x in state.users.values() if x.get('_third') == key), None)
		if u is None:
			u = new_user(NickName=p.str('nickname'), Avatar=p.str('avatar'), _third=key,
				_device=p.str('deviceId'), _platform=p.int('type', 1), _created=core.now())
	return login_reply(u)


@route('/Account/GetUserStatus')
def get_user_status(req):
	u = user(req.params.int('userId'))
	if u is None:
		return {'code': 0}
	return {'code': 1024 if core.is_banned(u) else 1}


@route('/Account/Info')
def info(req):
	u = user(req.params.int('lookUserId'))
	if u is None:
		return reply({'Code': 0, 'Msg': '用户不存在'}, 404)
	return user_json(u)


@route('/Sys/Active')
def sys_active(req):
	idfa = req.params.str('idfa')
	with state.lock:
		first = idfa not in state.devices
		state.devices.setdefault(idfa, core.now())
	return {'code': 1 if first else 2}


@route('/Account/FirstModify')
def first_modify(req):
	p = req.params
	u = user(p.int('userID'))
	if u is None:
		return reply({'Code': 0, 'Msg': '用户不存在'}, 404)
	with state.lock:
		u.update(NickName=p.str('name') or u['NickName'], Avatar=p.str('photo') if p.str('photo').startswith('http') else u['Avatar'],
			UserRole=p.int('role', u['UserRole']), Sign=p.str('sign'), Grade=p.str('grade'),
			Subject=p.str('subject'), Province=p.str('Province'), City=p.str('City'),
			District=p.str('District'), Sex=p.str('sex', u['Sex']))
		# the profile is complete from now on; the reply still tells the app that this session is
		# the first login, which sends it on to binding a phone and the recommended friends
		u['IsFirstLogin'] = 0
		return user_json(u, IsFirstLogin=1, Code=1)


@route('/Account/BindAccount')
def bind_account(req):
	p = req.params
	phone = p.str('phone')
	u = user(p.int('userId'))
	if u is None:
		return {'code': 0, 'msg': '用户不存在'}
	with state.lock:
		owner = core.user_by_phone(phone)
		if owner is not None and owner is not u:
			return {'code': 0, 'msg': '该手机号已绑定其他账号'}
		checked = check_code(phone, p.str('code'), 'bind')
		if checked == -1:
			return {'code': -1, 'msg': '请重新获取验证码'}
		if checked == -2:
			return {'code': -2, 'msg': '验证码错误'}
		u['Phone'] = phone
		if p.str('inviteId') and u['UserId'] not in state.inviter:
			link_inviter(u, p.str('inviteId'))
	return {'code': 1, 'msg': '绑定成功'}


def relation_score(me, other):
	score = 0
	if state.inviter.get(me['UserId']) == other['UserId'] or state.inviter.get(other['UserId']) == me['UserId']:
		score += 100
	if me['City'] and other['City'] == me['City']:
		score += 10
	if me['Province'] and other['Province'] == me['Province']:
		score += 5
	grades = set(me['Grade'].split())
	if grades & set(other['Grade'].split()):
		score += 8
	if me['Subject'] and me['Subject'] in other['Subject'].split():
		score += 4
	if me['UserRole'] != other['UserRole']:
		score += 2
	return score


@route('/Account/GetRelateUserList')
def get_relate_user_list(req):
	me = user(req.params.int('userId'))
	if me is None:
		return {'recommend': [], 'list': []}
	scored = []
	for other in list(state.users.values()):
		if other is me or core.are_friends(me['UserId'], other['UserId']) or core.is_banned(other) \
				or other['IsFirstLogin'] or other['UserId'] == seed.get('help_desk'):
			continue
		s = relation_score(me, other)
		if s > 0:
			scored.append((-s, other['UserId'], other))
	scored.sort(key=lambda t: t[:2])
	rows = [user_json(o, Checked=1, Phone='') for _, _, o in scored[:20]]
	invited = [r for r in rows if state.inviter.get(me['UserId']) == r['UserId']
		or state.inviter.get(r['UserId']) == me['UserId']]
	return {'recommend': invited, 'list': rows}


@route('/Account/SetPassword')
def set_password(req):
	p = req.params
	phone = p.str('phone')
	with state.lock:
		u = core.user_by_phone(phone)
		if u is None:
			return {'Code': 0, 'Msg': '该手机号未注册'}
		if not p.str('pwd'):
			return {'Code': 2, 'Msg': '请输入新密码'}
		checked = check_code(phone, p.str('verifyCode'), 'reset')
		if checked == -1:
			return {'Code': -1, 'Msg': '请重新获取验证码'}
		if checked == -2:
			return {'Code': -2, 'Msg': '验证码错误'}
		u['_pwd'] = p.str('pwd')
	return {'Code': 1}


@route('/Account/ModifyPassword')
def modify_password(req):
	p = req.params
	u = user(p.int('userId'))
	if u is None:
		return {'code': 3}
	with state.lock:
		if u.get('_pwd') != p.str('oldpw'):
			return {'code': 2}
		if not p.str('newpw') or ' ' in p.str('newpw'):
			return {'code': 0}
		u['_pwd'] = p.str('newpw')
	return {'code': 1}


# ModifyUser parameter -> UserInfo field; the reply is read as a map of integers
MODIFY_FIELDS = {'nickname': 'NickName', 'name': 'NickName', 'photo': 'Avatar', 'sex': 'Sex',
	'sign': 'Sign', 'grade': 'Grade', 'subject': 'Subject', 'province': 'Province', 'city': 'City',
	'district': 'District', 'role': 'UserRole'}


@route('/Account/ModifyUser')
def modify_user(req):
	u = user(req.params.int('userId'))
	if u is None:
		return {'code': 0}
	changes = dict((field, req.params.str(name)) for name, field in MODIFY_FIELDS.items()
		if name in req.params)
	if not changes or ('NickName' in changes and not changes['NickName']) \
			or ('Sex' in changes and changes['Sex'] not in ('0', '1')):
		return {'code': 0}
	if 'UserRole' in changes:
		changes['UserRole'] = req.params.int('role', u['UserRole'])
	with state.lock:
		u.update(changes)
	return {'code': 1}


@route('/Account/GetAutoReply')
def get_auto_reply(req):
	u = user(req.params.int('userId'))
	if u is None:
		return {'code': 0, 'msg': ''}
	return {'code': 1, 'msg': u.get('_autoReply', '')}


@route('/Account/SetAutoReply')
def set_auto_reply(req):
	u = user(req.params.int('userId'))
	msg = req.params.str('msg')
	if u is None:
		return {'code': 0, 'msg': '用户不存在'}
	if len(msg) > 100:
		return {'code': 0, 'msg': '打招呼最多100字'}
	u['_autoReply'] = msg
	return {'code': 1, 'msg': '设置成功'}


@route('/Account/AddInviteLink')
def add_invite_link(req):
	p = req.params
	uid, code = p.int('userid'), p.str('inviteId')
	if user(uid) is None or not code:
		return {'code': 0, 'msg': '参数错误'}
	with state.lock:
		state.invites[code] = uid
	return {'code': 1}


@route('/deal/account')
def deal_account(req):
	uid = req.params.int('userId')
	if user(uid) is None:
		return reply({'code': 0, 'msg': '用户不存在'}, 404)
	return dict(core.wallet(uid))


def version_key(v):
	return [int(n) for n in re.findall(r'\d+', v or '')]


@route('/Sys/CheckUpdate')
def check_update(req):
	latest = seed.get('app_version', {})
	newer = version_key(latest.get('VersionNum')) > version_key(req.params.str('versionNum'))
	d = {'Status': 0, 'ForceUpdate': 0, 'VersionNmae': '', 'VersionNum': req.params.str('versionNum'),
		'Size': '', 'Description': '', 'FilePath': '', 'AddTime': ''}
	if newer:
		d.update(latest)
		d['Status'] = 1
	return d
