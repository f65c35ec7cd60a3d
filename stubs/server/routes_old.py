# Stand-in for the older app version's account paths that the current version does not call.
import core
from core import route, state, user, user_json

import routes_account


@route('/Account/SendRegisterCode')
def send_register_code(req):
	"""SMS code for the old phone registration (no picture code); read as Code/Msg."""
	phone = req.params.str('phone')
	if not routes_account.valid_phone(phone):
		return {'Code': 0, 'Msg': '手机号格式不正确'}
	if core.user_by_phone(phone):
		return {'Code': 3, 'Msg': '手机号已在口袋辅导注册'}
	with state.lock:
		routes_account.send_code(phone, 'register')
	return {'Code': 1, 'Msg': '验证码已发送'}


@route('/Account/UserInfo')
def user_info(req):
	"""The signed-in user's own profile, in the login reply's shape."""
	u = user(req.params.int('userId'))
	if u is None:
		return {'Code': 0, 'Msg': '用户不存在'}
	return user_json(u, Code=1)
