# Stand-in for the backend's money paths: coach cards and redeem codes, coupons, diamond top-ups,
# transactions and course purchases paid from the in-app balance.
import time

import core
from core import Response, reply, route, seed, state, user

MONEY = seed.get('money', {})
# card types: 1 course card, 2 four-use card (4 diamonds), 3 twenty-five-use card (25 diamonds)
CARD_OFFERS = dict((o['price'], o) for o in MONEY.get('card_offers', []))
COUPON_PRICE_LIMIT = MONEY.get('coupon_price_limit', 50)
DAY_MS = 24 * 3600 * 1000
# which wallet a transaction type moves: 1xx/2xx/5xx top-up diamonds, 301/401/6xx presented ones
PRESENTED_TYPES = (301, 401, 601, 602, 603)

state.cards = {}  # UserId -> list of card dicts as /CommodityCard/MyCard lists them
state.codes = dict((c['code'], dict(c)) for c in MONEY.get('codes', []))  # code -> card it gives
state.deals = {}  # UserId -> list of transactions, oldest first
state.coupon_start = {}  # UserId -> ms the user's coupons became valid
state.bought_courses = {}  # UserId -> set of courseIds bought


def now_ms():
	return int(time.time() * 1000)


def text(msg, status):
	return Response(msg, 'text/plain; charset=utf-8', status)


def cards_of(uid):
	with state.lock:
		if uid not in state.cards:
			state.cards[uid] = []
			for c in MONEY.get('cards', {}).get('%s' % uid, []):
				new_card(uid, c)
		return state.cards[uid]


def new_card(uid, spec):
	start = now_ms()
	card = {'ID': state.next_id('card'), 'type': spec['type'], 'courseCount': len(spec.get('courses', [])),
		'title': spec.get('title', ''), 'usedCount': spec.get('usedCount', 0), 'startTime': '%d' % start,
		'endTime': '%d' % (start + spec.get('days', 365) * DAY_MS), '_courses': spec.get('courses', [])}
	state.cards.setdefault(uid, []).append(card)
	return card


def record_deal(uid, typ, money, desc):
	"""Adds a transaction of `money` diamonds and returns it; the balance is the wallet's after it."""
	w = core.wallet(uid)
	kind = 'presented' if typ in PRESENTED_TYPES else 'topup'
	income = typ in (101, 102, 301, 502, 503, 602, 603)
	with state.lock:
		deals = state.deals.setdefault(uid, [])
		d = {'transactionDetailID': state.next_id('deal'), 'type': typ, 'money': money, 'balance': w[kind],
			'descriptionkey': desc, 'bookkeeping': 1 if income else 2, 'createdAt': now_ms(),
			'transactionNumber': '%d%06d' % (now_ms(), len(deals) + 1)}
		deals.append(d)
		return d


def charge(uid, kind, money, typ, desc):
	"""Takes `money` diamonds from the wallet's `kind` ('topup' or 'presented'); False when short."""
	w = core.wallet(uid)
	with state.lock:
		if money > 0 and w[kind] < money:
			return False
		w[kind] -= money
		if money > 0:
			record_deal(uid, typ, money, desc)
		return True


def course_price(cid):
	prices = MONEY.get('course_prices', {})
	if cid in prices:
		return prices[cid]
	for c in seed.get('courses', []) + seed.get('learning', {}).get('courses', []):
		if '%s' % c.get('courseId', c.get('id')) == cid:
			return int(c.get('price', c.get('coursePrice', 0)) or 0)
	return None


@route('/CommodityCard/MyCard')
def my_card(req):
	p = req.params
	if user(p.int('userId')) is None:
		return {'list': []}
	page, size = max(p.int('page', 1), 1), max(p.int('size', 20), 1)
	cards = [dict((k, v) for k, v in c.items() if not k.startswith('_')) for c in cards_of(p.int('userId'))]
	return {'list': list(reversed(cards))[(page - 1) * size:page * size]}


@route('/CommodityCard/BuyCard')
def buy_card(req):
	p = req.params
	uid = p.int('userId')
	offer = CARD_OFFERS.get(p.int('price'))
	if user(uid) is None:
		return text('用户不存在', 404)
	if offer is None or p.int('type') != offer['price']:
		return text('没有这种辅导卡', 400)
	with state.lock:
		if not charge(uid, 'topup', offer['price'], 203, '购买%s' % offer['title']):
			return text('充值钻余额不足', 402)
		cards_of(uid)
		card = new_card(uid, offer)
	return {'code': 1, 'ID': card['ID']}


@route('/CommodityCard/CheckCode')
def check_code(req):
	c = state.codes.get(req.params.str('code'))
	if c is None:
		return {'Code': 0}
	return {'Code': 1, 'data': {'type': c['type'], 'courseCount': len(c.get('courses', [])),
		'title': c.get('title', '')}}


@route('/CommodityCard/Conversion')
def conversion(req):
	p = req.params
	uid = p.int('userId')
	if user(uid) is None:
		return {'code': 500}
	with state.lock:
		c = state.codes.get(p.str('code'))
		if c is None:
			return {'code': 2}
		if c.get('usedBy'):
			return {'code': 3}
		c['usedBy'] = uid
		cards_of(uid)
		card = new_card(uid, c)
	return {'code': 1, 'ID': card['ID']}


@route('/CommodityCard/Course')
def card_course(req):
	p = req.params
	page, size = max(p.int('page', 1), 1), max(p.int('size', 20), 1)
	for c in cards_of(p.int('userId')):
		if c['ID'] == p.int('cardId'):
			return {'list': c['_courses'][(page - 1) * size:page * size]}
	return {'list': []}


@route('/deal/Coupon')
def coupon(req):
	uid = req.params.int('userId')
	if user(uid) is None:
		return []
	w = core.wallet(uid)
	with state.lock:
		start = state.coupon_start.setdefault(uid, now_ms())
	return [{'type': 1, 'start': start}] * w['Qcoupon'] + [{'type': 2, 'start': start}] * w['Ccoupon']


@route('/deal/list')
def deal_list(req):
	p = req.params
	page, size = max(p.int('page', 1), 1), max(p.int('size', 20), 1)
	deals = list(reversed(state.deals.get(p.int('userId'), [])))
	if p.int('type') == 1:
		deals = [d for d in deals if d['type'] not in PRESENTED_TYPES]
	elif p.int('type') == 2:
		deals = [d for d in deals if d['type'] in PRESENTED_TYPES]
	return {'items': deals[(page - 1) * size:page * size]}


@route('/deal/recharge')
def recharge(req):
	"""Credits a top-up the app's payment step reported as paid (payType 101 Alipay, 102 WeChat)."""
	p = req.params
	uid, money, pay_type = p.int('userId'), p.int('money'), p.int('payType')
	if user(uid) is None or money <= 0 or pay_type not in (101, 102) or not p.str('orderNo'):
		return text('参数错误', 400)
	with state.lock:
		core.wallet(uid)['topup'] += money
		record_deal(uid, pay_type, money, '支付宝充值' if pay_type == 101 else '微信充值')
	return {'code': 1}


@route('/course/buy')
def course_buy(req):
	"""buyType 1 top-up diamonds, 2 presented diamonds, 3 one course coupon (courses up to the limit)."""
	p = req.params
	uid, cid, buy_type = p.int('userId'), p.str('courseId'), p.int('buyType')
	if user(uid) is None:
		return text('用户不存在', 404)
	price = course_price(cid)
	if price is None:
		return text('课程不存在', 404)
	with state.lock:
		bought = state.bought_courses.setdefault(uid, set())
		if cid in bought:
			return {'code': 1}
		if buy_type == 3:
			w = core.wallet(uid)
			if w['Ccoupon'] < 1 or price > COUPON_PRICE_LIMIT:
				return text('课程券不可用于该课程', 402)
			w['Ccoupon'] -= 1
		elif buy_type == 2:
			if not charge(uid, 'presented', price, 401, '购买课程'):
				return text('赠钻余额不足', 402)
		elif not charge(uid, 'topup', price, 201, '充值钻购买课程'):
			return text('充值钻余额不足', 402)
		bought.add(cid)
	return {'code': 1}


@route('/cardhelp.html')
def card_help(req):
	return Response(MONEY.get('card_help', ''), 'text/html; charset=utf-8')
